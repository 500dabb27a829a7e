package com.ixnotia.dmpushsdk.toppushforeign.core;

/** The settings a channel is handed before it starts; the channels keep it and read nothing from it yet. */
public class PushConfig {
}
