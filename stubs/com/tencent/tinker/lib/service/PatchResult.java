/* Stand-in for Tinker's PatchResult (not served by Maven Central): the result of applying a
 * patch. */
package com.tencent.tinker.lib.service;

public class PatchResult {

    /** Whether the patch was applied. */
    public boolean isSuccess;
}
