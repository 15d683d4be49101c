package com.selvenor.petalarm.ui.gallery.event

/**
 * Posted on the EventBus after the album content changed (upload, delete, move), so the album
 * screens reload.
 */
class GalleryChangeEvent
