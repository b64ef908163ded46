package com.renrilia.view;

/**
 * MainActivity keeps a field of this type and never sets it.
 */
public class PromptView {
}
