package com.garvora.mari;

public final class Manifest {

    public static final class permission {
        /**
         * Both permission names are prefixed with the app package, com.garvora.mari.
         */
        public static final String C2D_MESSAGE = "com.garvora.mari.permission.C2D_MESSAGE";
        /**
         * 小米推送权限
         */
        public static final String MIPUSH_RECEIVE = "com.garvora.mari.permission.MIPUSH_RECEIVE";
    }
}
