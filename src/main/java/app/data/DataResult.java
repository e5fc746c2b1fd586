package app.data;

/**
 * The result type that the main process's dress lambdas (DetailMapFunction kinds 4 and 5,
 * DressMapFunction kind 5, ObtaTixMapFunction kind 4) hand on; no member of it is read.
 */
public class DataResult {
}
