/* Stand-in for the Umeng update SDK, which no registry serves: an update's description, never issued here. */
package com.umeng.update;

public class UpdateResponse {
}
