package com.dalsavia.games.client.model;

/**
 * Answer of a multi-key store write.
 */
public class MultiStoreResultModel extends StoreResultModel {
}
