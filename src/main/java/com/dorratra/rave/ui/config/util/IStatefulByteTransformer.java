package com.dorratra.rave.ui.config.util;

/**
 * A ByteTransformer that is in certain ways "stateful." That is, it has been initialized with a byte transformation
 * algorithm and does not have to be reinitialized by the client in order to perform the transformations.
 */
public interface IStatefulByteTransformer {

    /**
     * Transform the given input byte using this instance's internal state.
     * 
     * @param in
     *            The input byte.
     * @return The transformed byte.
     */
    public byte transform(byte in);

    /**
     * Transform the given input byte array in place using this instance's internal state.
     * 
     * @param in
     *            The input byte array.
     */
    public void transformInPlace(byte[] in);

    /**
     * Transform the given input byte array in place using this instance's internal state.
     * 
     * @param in
     *            The input byte array.
     */
    public void transformInPlace(byte[] in, int offset, int length);

}
