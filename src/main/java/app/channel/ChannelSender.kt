/*
 * Marker interface that adds nothing to Sender for channels.
 */
package app.channel

interface ChannelSender<E> : Sender<E>
