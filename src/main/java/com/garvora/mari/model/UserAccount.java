package com.garvora.mari.model;

/**
 * 账户信息 (用户中心的一部分, 界面暂未显示其内容)
 */
public class UserAccount {
}
