package com.facebook;

/**
 * Stand-in for the Facebook SDK's Graph answer (a sign-in service, not rebuilt); the code reads
 * only the answer's object.
 */
public class GraphResponse {
}
