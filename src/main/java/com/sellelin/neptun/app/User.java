package com.sellelin.neptun.app;

/**
 * A row of the supervisor list screen.
 */
public class User {
}
