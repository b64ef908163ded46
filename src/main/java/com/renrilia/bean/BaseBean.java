/*
 * Declares no fields or methods, so it carries no data of its own.
 */
package com.renrilia.bean;

public class BaseBean {
}
