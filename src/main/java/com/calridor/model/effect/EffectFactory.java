/*
 * Shared abstract parent of the Light and Border creators; it adds no members.
 */
package com.calridor.model.effect;

import com.calridor.model.ProcessorCreator;

public abstract class EffectFactory extends ProcessorCreator {
}
