/*
 * Pairs a request with its outcome: the data constructor leaves error null and the error
 * constructor leaves data null. isSuccessful tests for a missing error, and hasData tests for
 * present data.
 */
package com.pm.data;

import com.pm.model.core.PublicItem;

/**
 * The outcome of a request: either its data or the error it ended with.
 *
 * @param <T> The type of the fetched data.
 */
public class ApiResponse<T extends PublicItem> {

  private final DataRequest<T> request;
  private final T data;
  private final ApiError error;

  public ApiResponse(DataRequest<T> request, T data) {
    this.request = request;
    this.data = data;
    this.error = null;
  }

  public ApiResponse(DataRequest<T> request, ApiError error) {
    this.request = request;
    this.data = null;
    this.error = error;
  }

  public T getData() {
    return data;
  }

  public ApiError getError() {
    return error;
  }

  /** The error's message, or null when the request succeeded. */
  public String getErrorMessage() {
    return error == null ? null : error.getMessage();
  }

  public boolean hasData() {
    // Can be false on a successful response, when the success constructor was given null data.
    return data != null;
  }

  public boolean isSuccessful() {
    return error == null;
  }
}
