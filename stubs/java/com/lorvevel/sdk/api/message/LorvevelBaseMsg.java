// Stand-in for the headset vendor's SDK (com.lorvevel.*), which no registry serves: a message
// received from the headset (the project reads nothing from it).
package com.lorvevel.sdk.api.message;

public class LorvevelBaseMsg {
}
