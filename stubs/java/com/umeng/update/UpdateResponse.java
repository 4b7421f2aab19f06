// Stand-in for the Umeng update SDK: the update server's answer. There is no update server here,
// so no update is ever described.
package com.umeng.update;

public class UpdateResponse {
}
