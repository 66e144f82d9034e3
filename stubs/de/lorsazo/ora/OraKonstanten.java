package de.lorsazo.ora;

/**
 * Stand-in for the interface de.lorsazo.ora.OraKonstanten, which can't be had here. OPERDB
 * implements it but uses none of its members, so it is empty.
 */
public interface OraKonstanten {
}
