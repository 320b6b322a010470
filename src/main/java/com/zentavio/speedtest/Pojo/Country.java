package com.zentavio.speedtest.Pojo;

/**
 * A country; MainScreen only declares a list of it.
 */
public class Country {
}
