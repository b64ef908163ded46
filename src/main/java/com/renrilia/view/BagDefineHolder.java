package com.renrilia.view;

/**
 * Type of BagDefineView's static field instance, which nothing sets or reads.
 */
public class BagDefineHolder {
}
