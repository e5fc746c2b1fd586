package settings;

public interface ToggleHandler {}
