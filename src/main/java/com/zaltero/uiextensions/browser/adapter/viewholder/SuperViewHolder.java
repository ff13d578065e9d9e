package com.zaltero.uiextensions.browser.adapter.viewholder;

public class SuperViewHolder {
}
