package com.my.mylib.bizinterface.model;

import java.util.List;

/**
 * One output format of a tool's format list.
 */
public class FormatInfo {
    public String format;
    public String tip;
    public String suffix;
    public List<String> decoders;
}
