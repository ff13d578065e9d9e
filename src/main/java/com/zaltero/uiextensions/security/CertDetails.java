package com.zaltero.uiextensions.security;

public class CertDetails {
}
