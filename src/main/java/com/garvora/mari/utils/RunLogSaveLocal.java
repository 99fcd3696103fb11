/*
 * Appends one line per failed server call, holding the method, the md5 value and the error text,
 * to a fixed text file at the root of external storage.
 */
package com.garvora.mari.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * 网络不成功保存本地
 */
public class RunLogSaveLocal {

    private static String fileName = "server_not_success.txt";

    public static void saveLogInLocalSDCard(String md5,String method,String errorInfo){
        File file=new File(Environment.getExternalStorageDirectory(),fileName);
        try {
            // true opens the file in append mode, so earlier entries are kept. A
            // FileNotFoundException is only printed.
            PrintWriter pw=new PrintWriter(new FileOutputStream(file,true));
            pw.println("method========="+method+",md5======"+md5+",errorInfo="+errorInfo);
            pw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }
}
