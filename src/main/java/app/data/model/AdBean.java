package app.data.model;

/**
 * The ad an AdActionListener is told about (loaded, clicked, closed).
 */
public class AdBean {
}
