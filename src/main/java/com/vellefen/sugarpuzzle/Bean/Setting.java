/*
 * Public record of one setting entry with no accessors, where every value is held as a String.
 */
package com.vellefen.sugarpuzzle.Bean;

public class Setting {


    /**
     * String constants whose values equal their own names, for comparison against the type field.
     */
    static public class Setting_Type{
        static public final String singleSelect="singleSelect";
        static public final String mutiSelect="mutiSelect";
        static public final String func="func";
        static public final String checkbox="checkbox";
    }

    public String key;//String
    public String type;//String
    public String select_key;//String
    public String defaultValue;//String
    public String name;//String
    public String func;//String
    public String view;//String
	public String umkey;
	public String depend;
}
