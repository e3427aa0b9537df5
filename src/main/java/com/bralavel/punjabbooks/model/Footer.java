/*
 * Carries no data. Its class alone marks the loading row in the paged adapters.
 */
package com.bralavel.punjabbooks.model;

public class Footer implements Item {
}
