package com.amazon.aa.core.match.ui.controllers;

/**
 * Interface for updatable controllers
 */
public interface UpdatableController {}
