package com.torrolor.vessels.vehicle;

/** Marker interface. */
public interface DeckWalker {
}
