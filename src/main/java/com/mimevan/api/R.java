package com.mimevan.api;

@SuppressWarnings("unused")
public final class R {}
