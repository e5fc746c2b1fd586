package app.firmware;

public class HolderFactory {}
