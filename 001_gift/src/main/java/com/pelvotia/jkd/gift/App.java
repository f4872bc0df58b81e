/*
 * Prints a fixed greeting to standard output and ignores its arguments.
 */
package com.pelvotia.jkd.gift;

public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
