/*
 * The hearing chart reads points only through these two double coordinates.
 */
package com.brilanex.onepluspods.settings.functionlist.hearingenhancement.graph;

/**
 * A point of the hearing chart, read by its coordinates.
 */
public interface Point2D {

    double getX();

    double getY();
}
