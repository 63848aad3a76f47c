/*
 * Holds only an empty nested ShowMsgActivity class, and defines no constants.
 */
package com.example.vtion.lanzhanggui.utils;

public class Constants {


    public static class ShowMsgActivity {
    }



}
