package app.executor;

public class FragmentLoader {}
