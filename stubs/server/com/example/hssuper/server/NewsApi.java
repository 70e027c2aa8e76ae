package com.example.hssuper.server;

/** Part of the backend stand-in: its calls for one area of the app. */
public class NewsApi extends Api {
}
