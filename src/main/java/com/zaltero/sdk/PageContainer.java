package com.zaltero.sdk;
class PageContainer {}
