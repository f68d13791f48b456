// Stand-in for the headset vendor's SDK (com.lorvevel.*): which earbud of a pair a message is for.
package com.lorvevel.libbase.constant;

public enum AgentPartnerEnum {
    AGENT, PARTNER
}
