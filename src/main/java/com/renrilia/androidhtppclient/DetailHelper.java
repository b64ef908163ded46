package com.renrilia.androidhtppclient;

/**
 * Type of BookDetailActivity's field helper, which nothing reads.
 */
public class DetailHelper {
}
