package com.apps.finisher.trumpvsclinton.model;

/**
 * Backend endpoint addresses for inserting, per-side updates and selecting vote data. The system
 * property votes.base points them at another server.
 */
public class ConnectionStrings {

    private static final String BASE = System.getProperty("votes.base", "http://votes-backend.example");

    public static final String INSERT = BASE + "/insert.php";
    public static final String UPDATE_LEFT = BASE + "/updateLeft.php";
    public static final String UPDATE_RIGHT = BASE + "/updateRight.php";
    public static final String SELECT = BASE + "/select.php";



}
