/*
 * Supplies the captcha library with a recorded WAV sample for each spoken character, picking at
 * random among that character's recorded variants. Constructors that take a language code switch
 * to the default language's code when the code is null or is not the Spanish, Portuguese or
 * English constant. They then fill the shared static map with file paths under the configured
 * captcha audio directory and copy it into the instance, all while holding the class lock. The map
 * constructor uses the given map as is.
 */
package com.talvalor.controller;

import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.LanguageVo;

import java.io.File;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import nl.captcha.audio.Sample;
import nl.captcha.audio.producer.VoiceProducer;

public class AudioCaptchaRandomVoiceProducer implements VoiceProducer{
	/**
	 * Shared by all instances; chooses which recorded variant of a character is played.
	 */
	private static final Random secureRandom = new SecureRandom();
	/**
	 * Static, so it is shared by every producer built from a language code, which copies it after
	 * loading; keys are single
	 * characters such as "A", and each load overwrites them.
	 */
	private static Map<String, String[]> voicesByCharacter = new HashMap<String, String[]>();
	/**
	 * Each character here gets one map entry, digits included, so numeric answers can be spoken
	 * too.
	 */
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123465789";
	/**
	 * Per-instance map from character to file paths; getVocalization reads it.
	 */
	private final Map<String, String[]> voices;
	

	/**
	 * The path for each character and subtype is <audio dir>/<language>/<char>[-<subtype>].wav, so
	 * subtypes {"m","f"} and language L map A to [".../L/A-m.wav", ".../L/A-f.wav"].
	 */
	private void loadVoiceFiles(String languageCode,String[] subtypes) {
		if(languageCode==null) {
			return;
		}
		if (voicesByCharacter.get(languageCode)!=null) {
			return;
		}
		// Null subtypes becomes a single empty subtype, so each character maps to one path without
		// a suffix, such as ".../L/A.wav".
		if(subtypes==null ){
			subtypes=new String[1];
			subtypes[0]="";
		}
		
		for (int i = 0; i < ALPHABET.length(); i++) {
			char character = ALPHABET.charAt(i);
			String[] voices=new String[subtypes.length];
			
			for (int e=0;e<voices.length;e++) {
					String subtype=subtypes[e];
					StringBuilder resourcePathBuilder=new StringBuilder(Configuration.CAPTCHA_AUDIOS_DEFAULT_PATH);
					resourcePathBuilder.append(File.separator);
					resourcePathBuilder.append(languageCode);
					resourcePathBuilder.append(File.separator);
					resourcePathBuilder.append(character);
					if (!StringUtil.isEmpty(subtype)) {
						resourcePathBuilder.append("-");
						resourcePathBuilder.append(subtype);
					}
					resourcePathBuilder.append(".wav");
					voices[e]=resourcePathBuilder.toString();
			}

			
			// The key is the character as a one-character string, which matches the uppercased
			// lookup in getVocalization; a later load replaces the entry.
			voicesByCharacter.put(character+"", voices);
		}
	}
	
	private void loadVoicesForLanguage(String languageCode,String[] subtypes) {
		if (languageCode==null || 
			(!LanguageVo.LANG_CODE_SP.equals(languageCode) && 
			!LanguageVo.LANG_CODE_PT.equals(languageCode) &&
			!LanguageVo.LANG_CODE_EN.equals(languageCode))) {
			// If the default-language lookup throws, the trace is printed and the original code is
			// kept.
			try {
				languageCode=CoreFacade.getInstance().getLanguageCode(Parameters.DEFAULT_LANG);
			} catch (DogmaException e) {
				e.printStackTrace();
			}
		}
		loadVoiceFiles(languageCode,subtypes);
	}
	
	public AudioCaptchaRandomVoiceProducer(String languageCode,String[] subtypes) {
		// The lock guards the static map: load and copy happen in one block, so another
		// constructor cannot overwrite entries between them.
		synchronized (AudioCaptchaRandomVoiceProducer.class) {
			loadVoicesForLanguage(languageCode,subtypes);
			this.voices = new HashMap<String, String[]>(voicesByCharacter);
		}
	}
	
	public AudioCaptchaRandomVoiceProducer(String languageCode) {
		synchronized (AudioCaptchaRandomVoiceProducer.class) {
			loadVoicesForLanguage(languageCode,null);
			this.voices = new HashMap<String, String[]>(voicesByCharacter);
		}
	}
	
	public AudioCaptchaRandomVoiceProducer(Map<String, String[]> voices) {
		this.voices=voices;
	}
	
	
	
  /**
   * Callers get a read-only view, so they cannot change the map through it.
   */
  public Map<String, String[]> getVoices() {
    return Collections.unmodifiableMap(this.voices);
  }

  
  /**
   * Lowercase answer characters are uppercased to match the keys; a random index in [0, variant
   * count) picks the file, which is wrapped as a Sample.
   */
  public final Sample getVocalization(char c) {
	  String character=c+"";
	  String[] voices= this.voices.get(character.toUpperCase());
	  String randomVoice = voices[secureRandom.nextInt(voices.length)];
	  File file = new File(randomVoice);
	  return  new Sample(file);
  }
}
