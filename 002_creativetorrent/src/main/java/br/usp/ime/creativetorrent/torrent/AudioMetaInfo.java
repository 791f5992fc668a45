/*
 * Specializes MetaInfo for audio files: each instance is stamped with type "audio", and every tag
 * field is kept as a string property under a readable key name. The TK_ constants hold those key
 * names, getKeys returns them as a list, and each getter and setter pair reads or writes one
 * property through the inherited getProperty and putProperty. This class keeps no fields of its
 * own, so all values live in the inherited property store and the constructors are the only place
 * the type is set.
 */
package br.usp.ime.creativetorrent.torrent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AudioMetaInfo extends MetaInfo {
	
	/**
	 * Written under the "type" key by both constructors; "type" is not one of the TK_ constants
	 * and is not returned by getKeys.
	 */
	public static final String TYPE = "audio";
	
	/**
	 * Key names for the core song fields; every accessor and getKeys goes through these constants,
	 * so changing a value changes the key used for data already stored under the old name.
	 */
	public static final String TK_ARTS = "artist";
	public static final String TK_ALTR = "album_track";
	public static final String TK_GENR = "genre";
	public static final String TK_ALBM = "album";

	/**
	 * Key names for fields that are not plain text, such as encryption, equalization, timing and
	 * ownership data; here they are still stored and returned as single strings.
	 */
	public static final String TK_MLLT = "mpeg_location_lookup_table";
	
	public static final String TK_AENC = "audio_encryption";
	public static final String TK_UPIC = "url_to_picture";
	public static final String TK_ENCR = "encryption_method_registration";
	public static final String TK_EQUA = "equalization";
	public static final String TK_ETCO = "event_timing_codes";
	public static final String TK_IPLS = "involved_people_list";
	public static final String TK_LINK = "linked_information";
	public static final String TK_MCDI = "music_cd_identifier";
	public static final String TK_OWNE = "ownership_frame";
	public static final String TK_RBUF = "recommended_buffer_size";
	public static final String TK_RVAD = "relative_volume_adjustment";
	public static final String TK_RVRB = "reverb";
	
	/**
	 * Key names for the text fields; for example TK_TIT2 maps to
	 * "title_songname_content_description", which is the string actually used as the property key.
	 */
	public static final String TK_TBPM = "beats_per_minute";
	public static final String TK_TCOM = "composer";
	public static final String TK_TCON = "content_type";
	public static final String TK_TCOP = "copyright_message";
	public static final String TK_TENC = "encoded_by";
	public static final String TK_TEXT = "lyricist_text_writer";
	public static final String TK_TIT1 = "content_group_description";
	public static final String TK_TIT2 = "title_songname_content_description";
	public static final String TK_TIT3 = "subtitle_description_refinement";
	public static final String TK_TLAN = "languages";
	public static final String TK_TLEN = "length";
	public static final String TK_TMED = "media_type";	
	public static final String TK_TOAL = "original_album_movie_show_title";
	public static final String TK_TOLY = "original_lyricist_writer";
	public static final String TK_TOPE = "original_artist_performer";
	public static final String TK_TORY = "original_release_year";
	public static final String TK_TOWN = "file_owner_licensee";
	public static final String TK_TPE4 = "interpreted_remixed_modified_by";
	public static final String TK_TSRC = "international_standard_recording_code";
	
	/**
	 * Last group of keys; the spelling "unsychronized" is part of the key value, so stored data
	 * must use it exactly as written.
	 */
	public static final String TK_USER = "terms_of_use";
	public static final String TK_USLT = "unsychronized_lyric_text_transcription";
	public static final String TK_WCOM = "commercial_information";
	public static final String TK_WCOP = "copyright_legal_information";

	/**
	 * Starts from the state MetaInfo() sets up and then stamps the audio type.
	 */
	public AudioMetaInfo () {
		super();
		putProperty("type",TYPE);
	}
		
	/**
	 * super(map) takes in the given properties first and putProperty runs afterwards, so "audio"
	 * is written under "type" after anything the map carried.
	 */
	public AudioMetaInfo(Map map) {
		super(map);
		putProperty("type",TYPE);
	}
	
	/**
	 * Builds a new list on every call, so a caller may change it without affecting later calls; it
	 * holds each of the 40 TK_ keys exactly once, with the four core song keys first.
	 */
	protected List getKeys() {
		List keys = new ArrayList();
		keys.add(TK_ARTS);
		keys.add(TK_ALTR);
		keys.add(TK_GENR);
		keys.add(TK_ALBM);
		keys.add(TK_AENC);
		keys.add(TK_UPIC);
		keys.add(TK_ENCR);
		keys.add(TK_EQUA);
		keys.add(TK_ETCO);
		keys.add(TK_IPLS);
		keys.add(TK_LINK);
		keys.add(TK_MCDI);
		// TK_MLLT sits here, between TK_MCDI and TK_OWNE, not at its declaration position; list
		// order is the order callers see.
		keys.add(TK_MLLT);
		keys.add(TK_OWNE);
		keys.add(TK_RBUF);
		keys.add(TK_RVAD);
		keys.add(TK_RVRB);
		keys.add(TK_TBPM);
		keys.add(TK_TCOM);
		keys.add(TK_TCON);
		keys.add(TK_TCOP);
		keys.add(TK_TENC);
		keys.add(TK_TEXT);
		keys.add(TK_TIT1);
		keys.add(TK_TIT2);
		keys.add(TK_TIT3);
		keys.add(TK_TLAN);
		keys.add(TK_TLEN);
		keys.add(TK_TMED);
		keys.add(TK_TOAL);
		keys.add(TK_TOLY);
		keys.add(TK_TOPE);
		keys.add(TK_TORY);
		keys.add(TK_TOWN);
		keys.add(TK_TPE4);
		keys.add(TK_TSRC);
		keys.add(TK_USER);
		keys.add(TK_USLT);
		keys.add(TK_WCOM);
		keys.add(TK_WCOP);
		return keys;
	}

	/**
	 * Like every getter in this class, casts the stored value to String, so a value of another
	 * type under this key throws ClassCastException here, not when it was stored.
	 */
	public String getAudioEncryption() {
		return (String)getProperty(TK_AENC);
	}

	/**
	 * Like every setter in this class, writes the argument unchanged with no checks, so format
	 * rules for the value are left to the caller.
	 */
	public void setAudioEncryption(String audio_encryption) {
		putProperty(TK_AENC, audio_encryption);
	}

	public String getUrlToPicture() {
		return (String)getProperty(TK_UPIC);
	}

	public void setUrlToPicture(String url_to_picture) {
		putProperty(TK_UPIC, url_to_picture);
	}

	public String getEncryptionMethodRegistration() {
		return (String)getProperty(TK_ENCR);
	}

	public void setEncryptionMethodRegistration(
			String encryption_method_registration) {
		putProperty(TK_ENCR, encryption_method_registration);
	}

	public String getEqualization() {
		return (String)getProperty(TK_EQUA);
	}

	public void setEqualization(String equalization) {
		putProperty(TK_EQUA, equalization);
	}

	public String getEventTimingCodes() {
		return (String)getProperty(TK_ETCO);
	}

	public void setEventTimingCodes(String event_timing_codes) {
		putProperty(TK_ETCO, event_timing_codes);
	}

	public String getInvolvedPeopleList() {
		return (String)getProperty(TK_IPLS);
	}

	public void setInvolvedPeopleList(String involved_people_list) {
		putProperty(TK_IPLS, involved_people_list);
	}

	public String getLinkedInformation() {
		return (String)getProperty(TK_LINK);
	}

	public void setLinkedInformation(String linked_information) {
		putProperty(TK_LINK, linked_information);
	}

	public String getMusicCdIdentifier() {
		return (String)getProperty(TK_MCDI);
	}

	public void setMusicCdIdentifier(String music_cd_identifier) {
		putProperty(TK_MCDI, music_cd_identifier);
	}

	public String getMpegLocationLookupTable() {
		return (String)getProperty(TK_MLLT);
	}

	public void setMpegLocationLookupTable(String mpeg_location_lookup_table) {
		putProperty(TK_MLLT, mpeg_location_lookup_table);
	}

	public String getOwnershipFrame() {
		return (String)getProperty(TK_OWNE);
	}

	public void setOwnershipFrame(String ownership_frame) {
		putProperty(TK_OWNE, ownership_frame);
	}

	/**
	 * The buffer size is kept as text; a caller needing a number must parse it and handle a
	 * malformed value itself.
	 */
	public String getRecommendedBufferSize() {
		return (String)getProperty(TK_RBUF);
	}

	public void setRecommendedBufferSize(String recommended_buffer_size) {
		putProperty(TK_RBUF, recommended_buffer_size);
	}

	public String getRelativeVolumeAdjustment() {
		return (String)getProperty(TK_RVAD);
	}

	public void setRelativeVolumeAdjustment(String relative_volume_adjustment) {
		putProperty(TK_RVAD, relative_volume_adjustment);
	}

	public String getReverb() {
		return (String)getProperty(TK_RVRB);
	}

	public void setReverb(String reverb) {
		putProperty(TK_RVRB, reverb);
	}

	/**
	 * Beats per minute are also text, so "120" and "120.0" are different stored values.
	 */
	public String getBeatsPerMinute() {
		return (String)getProperty(TK_TBPM);
	}

	public void setBeatsPerMinute(String beats_per_minute) {
		putProperty(TK_TBPM, beats_per_minute);
	}

	public String getComposer() {
		return (String)getProperty(TK_TCOM);
	}

	public void setComposer(String composer) {
		putProperty(TK_TCOM, composer);
	}

	/**
	 * Returns the content type property, which is separate from the genre property read by
	 * getGenre.
	 */
	public String getContentType() {
		return (String)getProperty(TK_TCON);
	}

	public void setContentType(String content_type) {
		putProperty(TK_TCON, content_type);
	}

	public String getCopyrightMessage() {
		return (String)getProperty(TK_TCOP);
	}

	public void setCopyrightMessage(String copyright_message) {
		putProperty(TK_TCOP, copyright_message);
	}

	public String getEncodedBy() {
		return (String)getProperty(TK_TENC);
	}

	public void setEncodedBy(String encoded_by) {
		putProperty(TK_TENC, encoded_by);
	}

	public String getLyricistTextWriter() {
		return (String)getProperty(TK_TEXT);
	}

	public void setLyricistTextWriter(String lyricist_text_writer) {
		putProperty(TK_TEXT, lyricist_text_writer);
	}

	public String getContentGroupDescription() {
		return (String)getProperty(TK_TIT1);
	}

	public void setContentGroupDescription(String content_group_description) {
		putProperty(TK_TIT1, content_group_description);
	}

	public String getTitleSongnameContentDescription() {
		return (String)getProperty(TK_TIT2);
	}

	public void setTitleSongnameContentDescription(
			String title_songname_content_description) {
		putProperty(TK_TIT2, title_songname_content_description);
	}

	public String getSubtitleDescriptionRefinement() {
		return (String)getProperty(TK_TIT3);
	}

	public void setSubtitleDescriptionRefinement(
			String subtitle_description_refinement) {
		putProperty(TK_TIT3, subtitle_description_refinement);
	}

	public String getLanguages() {
		return (String)getProperty(TK_TLAN);
	}

	public void setLanguages(String languages) {
		putProperty(TK_TLAN, languages);
	}

	/**
	 * Length is text as well; no unit or range is enforced here.
	 */
	public String getLength() {
		return (String)getProperty(TK_TLEN);
	}

	public void setLength(String length) {
		putProperty(TK_TLEN, length);
	}

	public String getMediaType() {
		return (String)getProperty(TK_TMED);
	}

	public void setMediaType(String media_type) {
		putProperty(TK_TMED, media_type);
	}

	public String getOriginalAlbumMovieShowTitle() {
		return (String)getProperty(TK_TOAL);
	}

	public void setOriginalAlbumMovieShowTitle(
			String original_album_movie_show_title) {
		putProperty(TK_TOAL, original_album_movie_show_title);
	}

	public String getOriginalLyricistWriter() {
		return (String)getProperty(TK_TOLY);
	}

	public void setOriginalLyricistWriter(String original_lyricist_writer) {
		putProperty(TK_TOLY, original_lyricist_writer);
	}

	public String getOriginalArtistPerformer() {
		return (String)getProperty(TK_TOPE);
	}

	public void setOriginalArtistPerformer(String original_artist_performer) {
		putProperty(TK_TOPE, original_artist_performer);
	}

	/**
	 * The year is not checked, so any string, including an empty one, is accepted by the setter
	 * below.
	 */
	public String getOriginalReleaseYear() {
		return (String)getProperty(TK_TORY);
	}

	public void setOriginalReleaseYear(String original_release_year) {
		putProperty(TK_TORY, original_release_year);
	}

	public String getFileOwnerLicensee() {
		return (String)getProperty(TK_TOWN);
	}

	/**
	 * Pairs with getFileOwnerLicensee through the shared TK_TOWN key even though the method names
	 * differ in their endings.
	 */
	public void setFileOwnerLicense(String file_owner_licensee) {
		putProperty(TK_TOWN, file_owner_licensee);
	}

	public String getInterpretedRemixedModifiedBy() {
		return (String)getProperty(TK_TPE4);
	}

	public void setInterpretedRemixedModifiedBy(
			String interpreted_remixed_modified_by) {
		putProperty(TK_TPE4, interpreted_remixed_modified_by);
	}

	public String getInternationalStandardRecordingCode() {
		return (String)getProperty(TK_TSRC);
	}

	public void setInternationalStandardRecordingCode(
			String international_standard_recording_code) {
		putProperty(TK_TSRC, international_standard_recording_code);
	}

	public String getTermsOfUse() {
		return (String)getProperty(TK_USER);
	}

	public void setTermsOfUse(String terms_of_use) {
		putProperty(TK_USER, terms_of_use);
	}

	/**
	 * Keeps the key spelling "unsychronized" in the method name too, matching TK_USLT.
	 */
	public String getUnsychronizedLyricTextTranscription() {
		return (String)getProperty(TK_USLT);
	}

	public void setUnsychronizedLyricTextTranscription(
			String unsychronized_lyric_text_transcription) {
		putProperty(TK_USLT, unsychronized_lyric_text_transcription);
	}

	public String getCommercialInformation() {
		return (String)getProperty(TK_WCOM);
	}

	public void setCommercialInformation(String commercial_information) {
		putProperty(TK_WCOM, commercial_information);
	}

	public String getCopyrightLegalInformation() {
		return (String)getProperty(TK_WCOP);
	}

	public void setCopyrightLegalInformation(String copyright_legal_information) {
		putProperty(TK_WCOP, copyright_legal_information);
	}

	/**
	 * The core song fields come last among the accessors but first in getKeys.
	 */
	public String getArtist() {
		return (String)getProperty(TK_ARTS);
	}

	public void setArtist(String artist) {
		putProperty(TK_ARTS, artist);
	}

	public String getAlbumTrack() {
		return (String)getProperty(TK_ALTR);
	}

	public void setAlbumTrack(String album_track) {
		putProperty(TK_ALTR, album_track);
	}

	/**
	 * Returns whatever string was set, for example a raw code like "(17)" or a title; this class
	 * does no lookup or conversion between the two.
	 */
	public String getGenre() {
		return (String)getProperty(TK_GENR);
	}

	public void setGenre(String genre) {
		putProperty(TK_GENR, genre);
	}
	
	/**
	 * Album and album track use separate keys, so setting one never changes the other.
	 */
	public String getAlbum() {
		return (String)getProperty(TK_ALBM);
	}

	public void setAlbum(String album) {
		putProperty(TK_ALBM, album);
	}

}
