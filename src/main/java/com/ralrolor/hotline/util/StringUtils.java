/*
 * Small string helpers for joining, repeating with a separator, and testing for blanks.
 */
package com.ralrolor.hotline.util;

public class StringUtils {

    /**
     * Puts the separator only between elements: {"a","b","c"} with "," gives "a,b,c". An empty
     * array gives "".
     */
    public static String join(String[] strings, String separator) {
        String sep = "";
        StringBuilder builder = new StringBuilder();

        for(int i=0; i < strings.length; i++){
            builder.append(sep).append(strings[i]);
            sep = separator;
        }
        return builder.toString();
    }

    /**
     * repeat("?", ",", 3) gives "?,?,?". Zero or negative times gives "".
     */
    public static String repeat(String stringToRepeat, String separator, int times) {
        String sep = "";
        StringBuilder builder = new StringBuilder();
        for(int i=0; i < times; i++){
            builder.append(sep).append(stringToRepeat);
            sep = separator;
        }
        return builder.toString();
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String string){
        if(string == null || string.length() == 0 || string.trim().isEmpty()){
            return true;
        }
        return false;
    }
}
