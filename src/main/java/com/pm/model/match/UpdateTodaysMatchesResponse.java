/*
 * Reply to a match action; only the inherited IsError flag is carried.
 */
package com.pm.model.match;

import com.pm.model.core.Response;

public class UpdateTodaysMatchesResponse extends Response {
}
