package com.apps.finisher.trumpvsclinton.model;

/**
 * Backend endpoint addresses for inserting, per-side updates and selecting vote data.
 */
public class ConnectionStrings {



    public static final String INSERT = "http://votes-backend.example/insert.php";
    public static final String UPDATE_LEFT = "http://votes-backend.example/updateLeft.php";
    public static final String UPDATE_RIGHT = "http://votes-backend.example/updateRight.php";
    public static final String SELECT = "http://votes-backend.example/select.php";



}
