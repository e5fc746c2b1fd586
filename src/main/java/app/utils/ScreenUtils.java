package app.utils;

public class ScreenUtils {}
