package com.zaltero.uiextensions.utils;

public interface IResult {
}
