package app.task;

public class TypedArg {}
