/*
 * Holds one error message; toString returns that same message, so printing the error shows just
 * the text.
 */
package com.pm.data;

/** The error a request ended with, as a message for the user. */
public class ApiError {

  private final String message;

  public ApiError(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return message;
  }
}
