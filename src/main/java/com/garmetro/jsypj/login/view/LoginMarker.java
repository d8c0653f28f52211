package com.garmetro.jsypj.login.view;

/**
 * Empty interface with no methods; implementing it adds no behavior.
 */
public interface LoginMarker {
}
