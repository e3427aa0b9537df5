package com.bralavel.punjabbooks.model;

/**
 * A row of a paged list: a loaded entry, or the Footer shown while the next page loads.
 */
public interface Item {
}
