package com.example.cxwrysdk.http;

/**
 * A request running on its own thread; start() sends it.
 */
public abstract class ApiAsyncTask extends Thread {
}
