package app.update;

public class MiscUtils {}
