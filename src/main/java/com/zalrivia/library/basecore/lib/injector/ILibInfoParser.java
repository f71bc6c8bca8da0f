/*
 * Single-method parser interface; each implementation decides the format of the meta string.
 */
package com.zalrivia.library.basecore.lib.injector;

/**
 * 把清单里的库配置字符串解析成LibInfo
 */
public interface ILibInfoParser {
    LibInfo parseLibInfo(String meta);
}
