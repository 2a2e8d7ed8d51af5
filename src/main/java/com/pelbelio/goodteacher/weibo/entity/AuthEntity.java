/*
 * Empty base type for a provider's authorization data; it holds no state itself.
 */
package com.pelbelio.goodteacher.weibo.entity;

public abstract class AuthEntity {
}
