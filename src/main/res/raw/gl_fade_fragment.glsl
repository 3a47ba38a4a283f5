precision mediump float;
uniform sampler2D uBefore;
uniform sampler2D uAfter;
uniform float uTime;
varying vec2 vTexture;

void main() {
    gl_FragColor = mix(texture2D(uBefore, vTexture), texture2D(uAfter, vTexture), uTime);
}
