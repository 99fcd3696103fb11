package com.garvora.mari.model;

/**
 * 统计信息 (用户中心的一部分, 界面暂未显示其内容)
 */
public class UserStatistics {
}
